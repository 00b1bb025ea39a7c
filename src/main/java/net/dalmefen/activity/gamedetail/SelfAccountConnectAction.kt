/*
 * Holds a number and a password and, when invoked, passes them to the connect function that a
 * constructor supplied.
 */
package net.dalmefen.activity.gamedetail

/**
 * Connects with the user's own account on the game's detail screen (NewComputerDetailActivity or
 * NewGameDetailActivity).
 */
internal class SelfAccountConnectAction(private val connect: (String, String) -> Unit, val number: String, val password: String) : () -> Unit {

    /**
     * Both activity constructors make the same call: the number and password go in as the third
     * and fourth arguments beside the game id, which is read when the action runs.
     */
    constructor(activity: NewComputerDetailActivity, number: String, password: String) :
            this({ n, p -> activity.presenter.freeConnectionUse(null, activity.mGameId, n, p, null) }, number, password)

    constructor(activity: NewGameDetailActivity, number: String, password: String) :
            this({ n, p -> activity.presenter.freeConnectionUse(null, activity.mGameId, n, p, null) }, number, password)

    override fun invoke() {
        connect(number, password)
    }

}
