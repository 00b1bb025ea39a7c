/*
 * Mutable holder of a company user's profile fields, each a nullable string defaulting to empty.
 */
package net.dalmefen.activity.dev

class CompanyUserInfo(var companyId:String?="",var nickname:String?="",var headPoart:String?="",var username:String?="",var attentionStatus:String?="") {
}
