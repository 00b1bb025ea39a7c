/*
 * Serializable value holder for a resolution entry, with id, default and display markers.
 */
package net.dalmefen.adapter

import java.io.Serializable

class Persentdata(val id:Int, val resolution:String? = "", val isdefault:Int, var persent:String? = "",val isdisplay:Int)  : Serializable{

}
