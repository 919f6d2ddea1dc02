/*
 * Combines release, init and refresh into one contract without adding methods.
 */
package com.renrirex.dexpt.ext.api.lifecycle;

public interface Lifecycle extends Releasable, Initialable, Refreshable{

}
