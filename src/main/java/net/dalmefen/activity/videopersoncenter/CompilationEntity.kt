package net.dalmefen.activity.videopersoncenter

/** A compilation of an author's videos, as a row of CompilationsAdapter shows it (its name). */
data class CompilationEntity(var name: String? = "")
