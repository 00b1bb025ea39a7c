package net.dalmefen.entity

import java.io.Serializable

/**
 * One of the shared gamepad layouts listed for the controller panel.
 */
class ComControllerEntity : Serializable
