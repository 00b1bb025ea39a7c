package net.dalmefen.activity.publish

/**
 * The status map of a user who can be mentioned.
 */
class UserStatusEntity
