/*
 * Specializes ComResult so that its payload is a PageEntity wrapping values of type T.
 */
package net.dalmefen.entity

class ComPageResult<T> : ComResult<PageEntity<T>>()
