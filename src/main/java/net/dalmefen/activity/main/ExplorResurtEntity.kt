/*
 * Wraps an optional ExploreStatusEntiity under the result field; null by default.
 */
package net.dalmefen.activity.main

class ExplorResurtEntity(var result: ExploreStatusEntiity? = null)
