// Part of the backend stand-in (see BackendServer): the answers, read from the JSON data files in
// stubs/backend/data, and kept in memory so that the writes of data/_writes.json show in later reads.
package backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * An endpoint such as "yrcpt/shop/listFirstComment.json" is answered by the first data file found
 * for it, its own path first and then each shorter ending ("shop/listFirstComment.json",
 * "listFirstComment.json"), so that every base URL of the code reaches the same file.
 * A top-level key "name@string" is sent as "name" holding the value as a JSON string.
 */
class BackendData(val dir: File) {
    private val bodies = HashMap<String, JSONObject>()
    private val writes: JSONObject = File(dir, "_writes.json").takeIf { it.exists() }
        ?.let { JSON.parseObject(it.readText(), Feature.OrderedField) } ?: JSONObject()

    /**
     * The body for [endpoint] as sent, or null when no JSON data file answers it. A file named
     * "name@param=value.json" answers in place of "name.json" when that parameter has that value,
     * and "name@param.json" when it has another value that is not empty.
     */
    @Synchronized
    fun read(endpoint: String, params: Map<String, String> = emptyMap()): String? {
        val name = candidates(endpoint).flatMap { c -> params.map { (k, v) -> c.removeSuffix(".json") + "@$k=$v.json" } + params.filterValues { it.isNotEmpty() }.keys.map { c.removeSuffix(".json") + "@$it.json" } + c }
            .firstOrNull { File(dir, it).isFile && it.endsWith(".json") } ?: return null
        val body = resolve(body(name), params) as JSONObject
        if (body.keys.none { it.endsWith("@string") }) return body.toJSONString()
        val sent = JSONObject(true)
        body.forEach { (key, value) ->
            if (key.endsWith("@string")) sent[key.removeSuffix("@string")] = JSON.toJSONString(value) else sent[key] = value
        }
        return sent.toJSONString()
    }

    /**
     * [node] as sent for [params]: a text "@find:a.json:dotted.list,b.json:dotted.list|field=param" is the
     * first item of those lists (a path to an object counts as a list of it) whose field holds that
     * sent parameter's value (null when none), and with "…>dotted.field" at its end that field of the item
     * (as in _writes.json, e.g. "@find:fun/gameDetails@gameId={id}.json:result>title", "{param}" filled),
     * "@list:" in the same form all those items (every item when no "|field=param" is given), and
     * "@count:a.json:dotted.list,b.json:dotted.list" the number of items in those lists (of a list kept
     * under "name|field=param", named so, only the items that a read sends, e.g. a game's evaluations; named
     * "name|field=other", those whose field holds the sent parameter other, e.g. a user's fans by getUserInformation's authorid); a list kept under a key
     * "name|field=param" is sent as "name" holding only its items whose field holds that sent
     * parameter's value (e.g. the replies of the post asked for); the data files stay as kept.
     * "@filter:a.json:dotted.list,b.json:dotted.list|conditions" is the list of those lists' items (each id
     * once) that meet every condition, and "@if:…|conditions?yes:no" the text yes when an item meets them,
     * else no; a condition is "field=source", "field!=source" or "field~source" (holds the text, any item
     * when it is empty) or one of [compares], the source as in _writes.json's fields (so "isHandle|0=1|1=2" maps the sent
     * value: the conditions are all that follows the first "|"), the field as the app shows it (URL-decoded). A key "name#page,size" sends a page of its list (see [paged]), and "name^…" sorts it (see [sorted]).
     * A key "name>dotted.field" sends its list as "name" holding that field of each item, e.g. the titles of the videos that
     * "@filter:" finds.
     */
    private fun resolve(node: Any?, params: Map<String, String>): Any? = when {
        node is JSONObject -> JSONObject(true).also { copy -> node.forEach { (k, v) ->
            if ('|' in k && v is JSONArray) copy[k.substringBefore('|')] = resolve(JSONArray(v.filter { it is JSONObject && holds(it, k.substringAfter('|'), params) }), params)
            else copy[k] = resolve(v, params)
        }; node.keys.filter { '^' in it }.forEach { sorted(copy, it, params) }; copy.keys.filter { '#' in it }.forEach { paged(copy, it, params) }
            copy.keys.filter { '>' in it }.forEach { key -> copy[key.substringBefore('>')] = JSONArray((copy.remove(key) as? JSONArray ?: JSONArray()).map { (it as? JSONObject)?.let { item -> path(item, key.substringAfter('>').split('.')) } }) } }
        node is JSONArray -> JSONArray().also { copy -> node.forEach { copy.add(resolve(it, params)) } }
        node is String && node.startsWith("@find:") && '>' in node.substringAfterLast('|') ->
            (resolve(node.substringBeforeLast('>'), params) as? JSONObject)?.let { path(it, node.substringAfterLast('>').split('.')) }
        node is String && (node.startsWith("@find:") || node.startsWith("@list:")) -> node.substring(6).substringBeforeLast('|').split(',').asSequence()
            .mapNotNull { path(body(fill(it.substringBefore(':'), params)), it.substringAfter(':').split('.')).let { found -> found as? JSONArray ?: (found as? JSONObject)?.let { JSONArray(listOf<Any>(it)) } } }
            .flatMap { it.asSequence() }.filterIsInstance<JSONObject>()
            .filter { item -> '|' !in node || holds(item, node.substringAfterLast('|'), params) }
            .let { items -> if (node.startsWith("@find:")) items.firstOrNull()?.let { resolve(it, params) } else resolve(JSONArray(items.toList()), params) }
        node is String && node.startsWith("@filter:") -> JSONArray().also { list -> meeting(node.removePrefix("@filter:"), params).forEach { list.add(resolve(it, params)) } }
        node is String && node.startsWith("@if:") -> node.substringAfterLast('?').split(':', limit = 2).let { (yes, no) -> if (meeting(node.removePrefix("@if:").substringBeforeLast('?'), params).any()) yes else no }
        node is String && node.startsWith("@count:") -> node.removePrefix("@count:").split(',').sumOf { list ->
            val at = list.substringAfter(':')
            val keys = at.substringBefore('|').split('.').let { if ('|' in at) it.dropLast(1) + "${it.last()}|${at.substringAfter('|')}" else it }
            val file = body(list.substringBefore(':'))
            ((path(file, keys) ?: (path(file, keys.dropLast(1)) as? JSONObject)?.entries?.firstOrNull { it.key.substringBefore('=') == keys.last().substringBefore('=') }?.value) as? JSONArray)?.count { '|' !in at || it is JSONObject && holds(it, at.substringAfter('|'), params) } ?: 0
        }.toString()
        else -> node
    }

    /** Whether [item]'s field holds the sent parameter that [where] ("field=param") names. */
    private fun holds(item: JSONObject, where: String, params: Map<String, String>) =
        where.split('=').let { (field, param) -> path(item, field.split('.'))?.toString() == params[param] }

    /** Data file [name] ("{param}" filled) as a read with [params] answers it. */
    private fun answered(name: String, params: Map<String, String>) = resolve(body(fill(name, params)), params) as JSONObject

    /** The items of the lists that [spec] ("lists|conditions") names that meet its conditions, each id once. */
    private fun meeting(spec: String, params: Map<String, String>): Sequence<JSONObject> = spec.substringBefore('|').split(',').asSequence()
        .mapNotNull { path(body(fill(it.substringBefore(':'), params)), it.substringAfter(':').split('.')) as? JSONArray }
        .flatMap { it.asSequence() }.filterIsInstance<JSONObject>().distinctBy { it["id"] ?: it }
        .filter { item -> spec.substringAfter('|').split(',').filter { it.isNotEmpty() }.all { condition ->
            val (field, op, source) = Regex("([\\w.]+)(!=|=|~|<|>| in )(.*)").matchEntire(condition)!!.destructured
            val shown = path(item, field.split('.'))?.toString()?.let { runCatching { java.net.URLDecoder.decode(it, "UTF-8") }.getOrDefault(it) }
            val sent = value(source, params)
            when (op) { "=" -> shown == sent; "!=" -> shown != sent; "~" -> sent.isNullOrEmpty() || shown?.contains(sent) == true; else -> compares(op, shown, sent, params[source] == "") }
        } }

    /**
     * The conditions "field<source" and "field>source" (numbers compared as numbers, else as texts, e.g. a post
     * older or newer than the time sent, "timestamp>startTime"; any item when the source is missing or empty)
     * and "field in source": one of the field's comma-separated values is one of the source's, a sent list such as "1,2," (any item when it is sent empty) or "@list:a.json:dotted.list>field",
     * that field of each item of a kept list (e.g. the authors in the follow list).
     */
    private fun compares(op: String, shown: String?, sent: String?, sentEmpty: Boolean): Boolean = when (op) {
        " in " -> sentEmpty || shown.orEmpty().split(',').any { it.isNotEmpty() && it in sent.orEmpty().split(',') }
        else -> sent.isNullOrEmpty() || (shown?.toDoubleOrNull()?.let { a -> sent.toDoubleOrNull()?.let { a.compareTo(it) } } ?: shown.orEmpty().compareTo(sent)).let { if (op == "<") it < 0 else it > 0 }
    }

    /**
     * Paging: a list under a key "name#page,size" (e.g. "data#page,pageSize": "@filter:…") is sent as "name" holding
     * the page of it that the sources page and size give (as in _writes.json's fields: a sent parameter, or "=1"; the
     * first page and the whole list when missing), an empty list past its end, and the fields "page", "totalPage" (or "pages")
     * and "count" that the object holds are set to that page, the number of pages and of items. So "name@page.json" answers
     * the pages of the items kept in "name.json" (listGame, dynamic/attention, a game's keyboards in findgameKeyPageByTypeId).
     */
    private fun paged(copy: JSONObject, key: String, params: Map<String, String>) {
        val items = copy.remove(key) as? JSONArray ?: JSONArray()
        val (page, size) = key.substringAfter('#').split(',').map { value(it, params)?.toIntOrNull() }
        val perPage = size?.takeIf { it > 0 } ?: items.size.coerceAtLeast(1)
        val number = page?.coerceAtLeast(1) ?: 1
        copy[key.substringBefore('#')] = JSONArray(items.drop((number - 1) * perPage).take(perPage))
        val pages = (items.size + perPage - 1) / perPage
        mapOf("page" to number, "totalPage" to pages, "pages" to pages, "count" to items.size)
            .filterKeys { copy.containsKey(it) }.forEach { (field, n) -> put(copy, field, n.toString()) }
    }

    /**
     * Sorting: a list under a key "name^source:value=field,value=-field" (e.g. "data^orderBy:1=useCount,2=createTime#page,pageSize")
     * is sent under the key less "^…" (then paged), its items ordered by the field that the source's value (as in _writes.json's
     * fields) names, the largest first ("-field": the smallest first; numbers compared as numbers), as kept when it names none.
     */
    private fun sorted(copy: JSONObject, key: String, params: Map<String, String>) {
        val items = copy.remove(key) as? JSONArray ?: JSONArray()
        val spec = key.substringAfter('^').substringBefore('#')
        val field = spec.substringAfter(':').split(',').associate { it.substringBefore('=') to it.substringAfter('=') }[value(spec.substringBefore(':'), params)]
        val shown = { item: Any? -> (item as? JSONObject)?.let { path(it, field.orEmpty().removePrefix("-").split('.')) }?.toString().orEmpty() }
        val order = Comparator<Any?> { a, b -> shown(a).toDoubleOrNull()?.let { x -> shown(b).toDoubleOrNull()?.let { x.compareTo(it) } } ?: shown(a).compareTo(shown(b)) }
        copy[key.substringBefore('^') + key.substringAfter('^').substringAfter('#', "").let { if (it.isEmpty()) "" else "#$it" }] =
            if (field == null) items else JSONArray(items.sortedWith(if (field.startsWith("-")) order else order.reversed()))
    }

    /** A data file that is not JSON (an image, a page) for [endpoint], or null. */
    fun file(endpoint: String): File? = candidates(endpoint).map { File(dir, it) }.firstOrNull { it.isFile && it.extension != "json" }

    /** The data file's body in memory, e.g. body("getUserInfo.json"). */
    @Synchronized
    fun body(name: String): JSONObject = bodies.getOrPut(name) {
        File(dir, name).takeIf { it.isFile }?.let { JSON.parseObject(it.readText(), Feature.OrderedField) } ?: JSONObject(true)
    }

    /**
     * Applies the operations that _writes.json lists for [endpoint] with the sent [params]. Each
     * operation names a data file ("file"), a list in it ("at", dotted), and "fields": a map from
     * a dotted target to its source, which is a sent parameter's name (with "|sent=stored" pairs
     * to map its values), "=text" for a fixed value, "@now" for the time ("@now:ms" in milliseconds, as a feed's timestamp) or "@me.field" for the signed-in user's field. "insert" puts a new item first in the list (a copy of its first item
     * with the fields set; with "match", only when no item matches), "set" sets the fields (on the list's items that "match" when "at" is
     * given, else on the file), "remove" drops the items that "match", "drop" empties the object
     * at "at" (null, as a field that holds no item) when it matches "match", and "push" returns its
     * "message" for the queue socket to send. An operation with "when" (parameter to value) runs
     * only when the request sent those values. A "{param}" in "file" stands for that sent parameter's
     * value, e.g. "user/getUserInfo@companyId={authorId}.json".
     * Also: a source "name|base64" is the sent base64 decoded, and "=text" may hold "{name}" for
     * that sent parameter or "{@file.json:dotted.path}" for a kept value; "@id" in an "insert" gives a new id, one more than the largest of that
     * field in the list; a "set" with no "at" but a "match" sets the file only when it matches;
     * "add" adds each field's number to the number there (where "set" would set it); an operation
     * with "each" (a parameter holding a JSON list) runs once per item, its fields as parameters.
     * An "insert" with "from" ("file.json:dotted.path") copies that object instead of the list's
     * first item, e.g. the answer that an earlier "set" of the same request built; with "last": true
     * it puts the item last (a thread read oldest first). A "when" value null runs only when that
     * parameter was not sent. A field that holds a list takes the source's comma-separated items (e.g.
     * "files@url", the addresses of the files an upload sent, see BackendServer), none for an empty text.
     * A "when" value "@file.json:dotted.path" is the value kept there, so that the operation runs
     * only when the sent parameter equals it (e.g. a password against the one an earlier write kept).
     * "from" and a source "@file.json:path" read the file as a read with the same parameters answers
     * it (its "@find:" resolved), e.g. "dynamic/getDynamicInfoNew.json:result" is the post that
     * "targetId" names; "from" may also be an "@find:" text (as in data files); when the object is
     * missing nothing is inserted. "top" moves the list's items that "match" to its front.
     */
    @Synchronized
    fun write(endpoint: String, params: Map<String, String>): List<String> {
        val ops = candidates(endpoint).firstNotNullOfOrNull { writes.getJSONArray(it) } ?: return emptyList()
        val pushes = mutableListOf<String>()
        for (op in ops.map { it as JSONObject }) for (params in runs(op, params)) {
            if (op.getJSONObject("when")?.all { (k, v) -> params[k] == v?.toString()?.let { if (it.startsWith("@") && ".json:" in it) value(it, params) else it } } == false) continue
            if (op.getString("op") == "push") {
                pushes += JSON.toJSONString(op["message"])
                continue
            }
            val file = body(fill(op.getString("file"), params))
            val fields = op.getJSONObject("fields") ?: JSONObject()
            val match = op.getJSONObject("match") ?: JSONObject()
            if (op.getString("op") == "drop") {
                val keys = op.getString("at").split('.')
                val parent = (if (keys.size == 1) file else path(file, keys.dropLast(1))) as? JSONObject
                if ((parent?.get(keys.last()) as? JSONObject)?.let { matches(it, match, params) } == true) parent[keys.last()] = null
                continue
            }
            val list = op.getString("at")?.let { at -> path(file, at.split('.'), makeList = true) as? JSONArray }
            when (op.getString("op")) {
                "insert" -> if (list != null && (match.isEmpty() || list.none { it is JSONObject && matches(it, match, params) })) {
                    val from = op.getString("from")?.let { from -> (if (from.startsWith("@find:")) resolve(from, params) else path(answered(from.substringBefore(':'), params), from.substringAfter(':').split('.'))) as? JSONObject }
                    if (op.containsKey("from") && from == null) continue
                    val item = ((from ?: list.firstOrNull()) as? JSONObject)?.let { JSON.parseObject(it.toJSONString(), Feature.OrderedField) } ?: JSONObject(true)
                    fields.forEach { (target, source) -> value(source.toString(), params)?.let { put(item, target, it) } }
                    fields.filterValues { it == "@id" }.keys.forEach { target -> put(item, target, ((list.mapNotNull { (it as? JSONObject)?.let { row -> path(row, target.split('.'))?.toString()?.toLongOrNull() } }.maxOrNull() ?: 0) + 1).toString()) }
                    list.add(if (op.getBooleanValue("last")) list.size else 0, item)
                }
                "set" -> if (list == null) {
                    if (matches(file, match, params)) fields.forEach { (target, source) -> value(source.toString(), params)?.let { put(file, target, it) } }
                } else {
                    list.filterIsInstance<JSONObject>().filter { matches(it, match, params) }.forEach { item ->
                        fields.forEach { (target, source) -> value(source.toString(), params)?.let { put(item, target, it) } }
                    }
                }
                "add" -> (if (list == null) listOf(file).filter { matches(it, match, params) } else list.filterIsInstance<JSONObject>().filter { matches(it, match, params) }).forEach { item ->
                    fields.forEach { (target, source) -> value(source.toString(), params)?.toLongOrNull()?.let { by -> put(item, target, ((path(item, target.split('.'))?.toString()?.toLongOrNull() ?: 0) + by).toString()) } }
                }
                "remove" -> list?.removeIf { it is JSONObject && matches(it, match, params) }
                "top" -> list?.filter { it is JSONObject && matches(it, match, params) }?.let { found -> list.removeAll(found); list.addAll(0, found) }
            }
        }
        return pushes
    }

    /** The parameters of each run of [op]: [params], or with "each" one run per item of the JSON list sent, its fields added. */
    private fun runs(op: JSONObject, params: Map<String, String>): List<Map<String, String>> = op.getString("each")?.let { each ->
        (runCatching { JSON.parseArray(params[each]) }.getOrNull() ?: JSONArray()).filterIsInstance<JSONObject>().map { item -> params + item.mapValues { it.value?.toString() ?: "" } }
    } ?: listOf(params)

    private fun candidates(endpoint: String): List<String> {
        val parts = endpoint.split('/').filter { it.isNotEmpty() }
        return parts.indices.map { parts.subList(it, parts.size).joinToString("/") }
    }

    /**
     * A source's value; "name|1=true|0=false" maps the parameter's values, "@me.nickname" is a
     * field of the signed-in user (getUserInfo.json's result.loginInfo), "@json:a,b" is the
     * text of a JSON object of the sent parameters a and b (for a field that holds JSON as a string),
     * and "@file.json:dotted.path" is the value there in another data file ("{param}" filled as in
     * "file"; empty when missing). "@find:…>field" is that field of the item that the read-side
     * "@find:" form finds, e.g. "@find:modZone/gameAll.json:result.data|id=gameId>title", and "@list:…>field"
     * that field of each item that "@list:" lists, joined by commas.
     */
    private fun value(source: String, params: Map<String, String>): String? = when {
        source.startsWith("=") -> fill(source.substring(1), params)
        source == "@now" -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        source == "@now:ms" -> System.currentTimeMillis().toString()
        source.startsWith("@json:") -> JSONObject(true).also { json -> source.removePrefix("@json:").split(',').forEach { name -> params[name]?.let { json[name] = it } } }.toJSONString()
        source.startsWith("@list:") -> (resolve(source.substringBefore('>'), params) as? JSONArray)?.joinToString(",") { (it as? JSONObject)?.let { item -> path(item, source.substringAfter('>').split('.')) }?.toString() ?: "" } ?: ""
        source.startsWith("@find:") -> (resolve(source.substringBefore('>'), params) as? JSONObject)?.let { path(it, source.substringAfter('>').split('.')) }?.toString() ?: ""
        source.startsWith("@me.") -> path(body("getUserInfo.json"), listOf("result", "loginInfo") + source.removePrefix("@me.").split('.'))?.toString()
        source.startsWith("@") && ".json:" in source -> path(answered(source.substring(1).substringBefore(":"), params), source.substringAfter(".json:").split('.'))?.toString() ?: ""
        source.endsWith("|base64") -> params[source.removeSuffix("|base64")]?.let { String(java.util.Base64.getMimeDecoder().decode(it)) }
        '|' in source -> source.split('|').let { parts ->
            params[parts[0]]?.let { sent -> parts.drop(1).firstOrNull { it.substringBefore('=') == sent }?.substringAfter('=') ?: sent }
        }
        else -> params[source]
    }

    /** [name] with each "{param}" replaced by that sent parameter's value, and "{@file.json:dotted.path}" by the value kept there. */
    private fun fill(name: String, params: Map<String, String>) = name.replace(Regex("\\{(\\w+|@[^}]+)\\}")) { (if (it.groupValues[1].startsWith("@")) value(it.groupValues[1], params) else params[it.groupValues[1]]) ?: "" }

    private fun matches(item: JSONObject, match: JSONObject, params: Map<String, String>) =
        match.all { (field, source) -> path(item, field.split('.'))?.toString() == value(source.toString(), params) }

    /** The value at [keys] under [root]; missing objects are made with [makeObject], a missing last list with [makeList]. */
    private fun path(root: JSONObject, keys: List<String>, makeList: Boolean = false, makeObject: Boolean = makeList): Any? {
        var node: JSONObject = root
        keys.forEachIndexed { i, key ->
            val last = i == keys.size - 1
            val next = node[key] ?: when {
                last && makeList -> JSONArray()
                makeObject && !(last && makeList) -> JSONObject(true)
                else -> return null
            }.also { node[key] = it }
            if (last) return next
            node = next as? JSONObject ?: return null
        }
        return node
    }

    /**
     * Sets [target] (dotted) under [root] to [text], kept a number or boolean where the old value was one, and a list of
     * its comma-separated items where it was a list (e.g. a post's imgurls from the addresses of the pictures uploaded).
     */
    private fun put(root: JSONObject, target: String, text: String) {
        val keys = target.split('.')
        val node = if (keys.size == 1) root else path(root, keys.dropLast(1), makeObject = true) as? JSONObject ?: return
        val old = node[keys.last()]
        node[keys.last()] = when {
            old is Number && text.toLongOrNull() != null -> text.toLong()
            old is Number && text.toDoubleOrNull() != null -> text.toDouble()
            old is Boolean && (text == "true" || text == "false") -> text.toBoolean()
            old is JSONArray -> JSONArray(text.split(',').filter { it.isNotEmpty() })
            else -> text
        }
    }
}
