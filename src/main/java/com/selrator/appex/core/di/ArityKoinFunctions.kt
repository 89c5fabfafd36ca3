/*
 * Exposes the ArityKoin start, stop, restart and status calls as top-level functions, which Java
 * sees in a class named ArityKoinKt.
 */
@file:JvmName("ArityKoinKt")

package com.selrator.appex.core.di

import org.koin.core.KoinApplication

fun isArityKoinStarted() = ArityKoin.isKoinStarted

fun restartArityKoin(executor: KoinApplication.() -> Unit) = ArityKoin.restartKoin(executor)

fun startArityKoin(executor: KoinApplication.() -> Unit) = ArityKoin.startKoin(executor)

fun stopArityKoin() = ArityKoin.stopKoin()
