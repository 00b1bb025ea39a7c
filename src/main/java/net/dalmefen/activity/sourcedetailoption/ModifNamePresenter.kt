/*
 * Declares the call that renames a resource by its id.
 */
package net.dalmefen.activity.sourcedetailoption

import net.dalmefen.base.BasePresenter

interface ModifNamePresenter:BasePresenter<ModifNameView>{
    fun updateCptName(cptId:String,name:String)
}
