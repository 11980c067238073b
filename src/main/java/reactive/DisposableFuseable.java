/*
 * Combines RxJava's queue-fusion contract with Disposable in one type that adds no members.
 */
package reactive;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueFuseable;

public interface DisposableFuseable<T> extends QueueFuseable<T>, Disposable{}
