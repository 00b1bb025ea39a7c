/*
 * Response body for one page of points records: the page total, the records and a count.
 */
package net.dalmefen.activity.my.integralrecord

import java.io.Serializable

class IntegralRecordEntity(var pages: Int? = 1,
                           var data: List<IntegralRecordInfo>? = null,
                           var count: Int? = 1) : Serializable
