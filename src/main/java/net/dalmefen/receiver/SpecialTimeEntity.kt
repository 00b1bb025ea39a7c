/*
 * Wraps one nullable discount message that defaults to a single space.
 */
package net.dalmefen.receiver

class SpecialTimeEntity (
    var discountMessage: String? =" ")
{
}
