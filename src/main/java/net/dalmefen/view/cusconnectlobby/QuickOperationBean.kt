/*
 * Holds one quick-action tile's label, type code, and icon, colour and background resource ids.
 */
package net.dalmefen.view.cusconnectlobby

class QuickOperationBean(var quickName: String? = "", var quickIcon: Int? = null, var isQuickType: Int = 0, var quickNameColor: Int? = null, var quickRootbg: Int? = null) {
}
