/*
 * Combines RxJava's queue-fusion contract with a Reactive Streams Subscription and adds no
 * members.
 */
package reactive;

import io.reactivex.internal.fuseable.QueueFuseable;

import org.reactivestreams.Subscription;

public interface SubscriptionFuseable<T> extends QueueFuseable<T>, Subscription {}
