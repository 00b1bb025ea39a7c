/*
 * Carries a tip text and a user id, both nullable and empty by default.
 */
package net.dalmefen.receiver

class BackhomedisconnectEntity(var tips:String?= "",var userCptId:String?=""
) {
}
