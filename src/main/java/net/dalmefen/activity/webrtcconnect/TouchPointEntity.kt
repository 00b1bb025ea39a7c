/*
 * Data for one touch point: id, x and y, two radii, angle and pressure, plus a mutable state
 * string that defaults to "move".
 */
package net.dalmefen.activity.webrtcconnect

class TouchPointEntity (val id : Int, val x : Float,
                        val y : Float,
                        var state :String ="move",
                        val radius_x: Float,
                        val radius_y :Float,
                        val angle : Float,
                        val pressure : Float
                        );
