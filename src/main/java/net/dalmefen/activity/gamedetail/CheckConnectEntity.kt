/*
 * Holds one read-only boolean, haveConnect.
 */
package net.dalmefen.activity.gamedetail

class CheckConnectEntity(val haveConnect:Boolean)
