/*
 * Holds a single mutable, non-null tn string.
 */
package net.dalmefen.fragment.paydialog

class TnBean(var tn: String)
