/*
 * Holds a company's id, name and head portrait, all nullable strings.
 */
package net.dalmefen.fragment.gamedescribe

class funMemberBean(var companyid: String? = "",
                    var companyname: String? = "",
                    var headportrait: String? = "")
