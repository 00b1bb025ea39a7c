/*
 * Aggregates ModelsEntity, RecommendEveryWeekBean and ExclusiveGammesBean parts, each null by
 * default.
 */
package net.dalmefen.fragment.newguide

class GuideBean(var models:ModelsEntity? = null,
                var recommendEveryWeek: RecommendEveryWeekBean? = null,
                var exclusiveGammes: ExclusiveGammesBean? = null)
