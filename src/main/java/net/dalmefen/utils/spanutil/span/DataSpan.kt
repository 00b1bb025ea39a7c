package net.dalmefen.utils.spanutil.span

/** A span that carries data of its own (such as a mentioned user's id) besides its look. */
interface DataSpan
