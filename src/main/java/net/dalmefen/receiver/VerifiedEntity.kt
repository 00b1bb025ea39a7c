package net.dalmefen.receiver

/**
 * The real-name verification prompt that the "verified" broadcast carries to the stream screen:
 * its text and its type.
 */
class VerifiedEntity(var prompt: String? = "", var type: String? = "")
