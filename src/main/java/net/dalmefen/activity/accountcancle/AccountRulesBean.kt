/*
 * Holds one rule entry with nullable content, defaulting to empty.
 */
package net.dalmefen.activity.accountcancle

class AccountRulesBean(var content: String? = "")
