package net.dalmefen.utils.spanutil.span

/** A span whose text is one piece: deleting into it deletes it whole. */
interface IntegratedSpan
