/*
 * One pay option: type picks the row layout, paySelect "1" preselects it.
 */
package net.dalmefen.fragment.paydialog

 class RechargeConfBean(
     var name: String? = "",
     var classId: String? = "",
     var paySelect: String? = "",
     var type: String? = ""
)
