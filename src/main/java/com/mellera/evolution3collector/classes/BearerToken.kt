/*
 * Attaches a bearer token to each gRPC call that uses these credentials. On the executor gRPC
 * supplies, it builds metadata whose value is "Bearer " followed by the token and hands that to
 * the applier.
 */
package com.mellera.evolution3collector.classes

import io.grpc.CallCredentials
import io.grpc.Metadata
import io.grpc.Status
import java.util.concurrent.Executor

data class BearerToken(private val value: String) : CallCredentials() {

    override fun thisUsesUnstableApi() {}

    override fun applyRequestMetadata(requestInfo: RequestInfo,
                                      appExecutor: Executor,
                                      applier: MetadataApplier
    ) {
        appExecutor.execute {
            try {
                val headers = Metadata()
                headers.put(
                    Metadata.Key.of(
                        "AUTHORIZATION_METADATA_KEY",
                        Metadata.ASCII_STRING_MARSHALLER
                    ),
                    String.format("%s %s", "Bearer", value)
                )
                applier.apply(headers)
            } catch (e: Throwable) {
                // Any exception while building or applying the headers fails the call with
                // UNAUTHENTICATED, carrying the exception as the cause.
                applier.fail(Status.UNAUTHENTICATED.withCause(e))
            }
        }
    }
}
