/*
 * Holds one report type's code and display text.
 */
package net.dalmefen.view.dialog

class ReportEntrity(var reportType:String? = "",var reportDesc:String? = "")
