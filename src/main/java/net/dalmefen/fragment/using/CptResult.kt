/*
 * Adds to ComResult an otherParam whose setter is private, so callers only read it.
 */
package net.dalmefen.fragment.using

import net.dalmefen.entity.ComResult

class CptResult<T>:ComResult<T>(){
    var otherParam: CptOtherParam? = null
        private set
}
