/*
 * Holds four nullable strings for dynamic and topic release and info entries, all null until
 * assigned.
 */
package net.dalmefen.entity

class SqUrlEntity (
    var dynamicRelease          : String? = null,
    var topicRelease            : String? = null,
    var topicInfo               : String? = null,
    var dynamicInfo             : String? = null
        )
