/*
 * Pairs a time string with a list of time tickets that defaults to null.
 */
package net.dalmefen.view.applabby

import net.dalmefen.entity.TimeTicketEntity

class TimeCardEntity(var time:String,var list:List<TimeTicketEntity?>?=null)
