/*
 * Teenage-trip cancel callback; invoking it just returns Unit and does nothing.
 */
package net.dalmefen.activity.moddetail

class TeenageTripCancelNoOp :() ->Unit{
    override fun invoke() = Unit
}
