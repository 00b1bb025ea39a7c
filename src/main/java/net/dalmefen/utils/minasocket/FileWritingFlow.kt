/*
 * Wraps an upstream string flow so that collecting it sends every value through
 * FileWritingCollector, which writes to the service's file.
 */
package net.dalmefen.utils.minasocket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FileWritingFlow(
    private val upstream: Flow<String>,
    private val service: ConnectService
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(FileWritingCollector(collector, service))
    }
}
