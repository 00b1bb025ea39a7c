/*
 * Declares an empty class that serves as the type of AccountEntity's steamInfo field.
 */
package net.dalmefen.fragment.my.mineinfo

class AccountSteamInfo
