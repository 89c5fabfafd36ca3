/*
 * Gives every object leveled log helpers that build a tag from the caller's class name and pass
 * each message to one shared Logger. The throwable overloads add the stack trace text after the
 * message and a colon.
 */
@file:JvmName("ExtensionsKt")

package com.selrator.appex.core.log

import android.util.Log

private const val LOG_TAG_PREFIX = "Arity SDK"

/**
 * Built on the first log call, so no LoggerImpl exists until something logs; the default lazy mode
 * synchronizes that creation.
 */
private val logger: Logger by lazy { LoggerImpl() }

/**
 * Anonymous classes and lambdas have a null simpleName, so they get the bare prefix; a class Foo
 * gets the prefix followed by " [Foo]".
 */
private fun Any.getLogTag(): String = this::class.simpleName?.let { "$LOG_TAG_PREFIX [$it]" } ?: LOG_TAG_PREFIX

fun Any.logD(message: String) = logger.writeToLog(LogType.DEBUG, getLogTag(), message)
fun Any.logD(message: String, throwable: Throwable) = logger.writeToLog(LogType.DEBUG, getLogTag(), message + ": " + Log.getStackTraceString(throwable))
fun Any.logD(throwable: Throwable) = logger.writeToLog(LogType.DEBUG, getLogTag(), Log.getStackTraceString(throwable))

fun Any.logI(message: String) = logger.writeToLog(LogType.INFO, getLogTag(), message)
fun Any.logI(message: String, throwable: Throwable) = logger.writeToLog(LogType.INFO, getLogTag(), message + ": " + Log.getStackTraceString(throwable))
fun Any.logI(throwable: Throwable) = logger.writeToLog(LogType.INFO, getLogTag(), Log.getStackTraceString(throwable))

/**
 * The error helpers log at the EXCEPTION level.
 */
fun Any.logE(message: String) = logger.writeToLog(LogType.EXCEPTION, getLogTag(), message)
fun Any.logE(message: String, throwable: Throwable) = logger.writeToLog(LogType.EXCEPTION, getLogTag(), message + ": " + Log.getStackTraceString(throwable))
fun Any.logE(throwable: Throwable) = logger.writeToLog(LogType.EXCEPTION, getLogTag(), Log.getStackTraceString(throwable))

fun Any.logW(message: String) = logger.writeToLog(LogType.WARNING, getLogTag(), message)
fun Any.logW(message: String, throwable: Throwable) = logger.writeToLog(LogType.WARNING, getLogTag(), message + ": " + Log.getStackTraceString(throwable))
fun Any.logW(throwable: Throwable) = logger.writeToLog(LogType.WARNING, getLogTag(), Log.getStackTraceString(throwable))
