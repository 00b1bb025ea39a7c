/*
 * Holds one nullable isUser value, 0 by default, behind a getter and setter.
 */
package net.dalmefen.activity.my.capture

class CDKCheckEntity(
        
        /**
     * isUser : 0
     */
        private var isUser: Int? = 0

)
{
    fun isUser(): Int? {
        return isUser
    }

    fun setUser(isUser: Int?) {
        this.isUser = isUser
    }
}
