/*
 * Mutable, nullable resource name, version and URL; defaults are empty strings and version 1.
 */
package net.dalmefen.utils.minasocket

class H5SourceEntity (var resourceName : String? = "",
                      var resourceVersion : Int? = 1,
                      var resourceUrl : String? = "")
{

}
