/*
 * Holds one optional time string, empty by default.
 */
package net.dalmefen.view.menulabby

class PayTimeEntity(var  time:String ?="")
