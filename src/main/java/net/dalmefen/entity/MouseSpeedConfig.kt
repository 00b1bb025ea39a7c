/*
 * Holds an algorithm type, minimum and maximum mouse and wheel speeds, and a wheel unit distance,
 * all nullable with defaults.
 */
package net.dalmefen.entity

class MouseSpeedConfig (


    var mouseSpeed_algType: Int? = 1,

    var mouseSpeed_min: Int? = 120,

    var mouseSpeed_max: Int? = 500,

    var mouseWheel_unitDistance: Int? = 10,

    var mouseWheelSpeed_min: Int? = 200,


    var mouseWheelSpeed_max: Int? = 1600,
)
