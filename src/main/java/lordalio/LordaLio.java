/*
 * Declares a pool of byte arrays that adds nothing to the inherited Pool contract.
 */
package lordalio;

import com.facebook.common.memory.Pool;

public interface LordaLio extends Pool<byte[]> {}
