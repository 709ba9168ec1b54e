/*
 * Immutable value holding a current index, offset percentage and progress.
 */
package com.dream.fuxun.custom

data class NextProgress(val currentIndex: Int,
                        val offsetPercentage: Double,
                        val progress: Double)
