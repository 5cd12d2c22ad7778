/*
 * Runnable base type for tasks passed to NExecutor.postUIDelay.
 */
package com.garrilix.common.thread

abstract class NTask : Runnable
