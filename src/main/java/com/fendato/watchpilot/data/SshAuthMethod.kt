/*
 * How an SSH monitor authenticates: by password or by private key.
 */
package com.fendato.watchpilot.data

enum class SshAuthMethod { PASSWORD, KEY }
