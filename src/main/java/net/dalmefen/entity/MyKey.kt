/*
 * Groups four optional nested sections, each null until a caller assigns it.
 */
package net.dalmefen.entity

class MyKey(

    var myCreate: MyCreate? = null,

    var useHistory: UseHistory? = null,

    var collection: Collection? = null,

    var share: Share? = null,

    )
