package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains the result of a login.
 *
 * @constructor Constructs a new LoginResult.
 * @property accessToken The new access token.
 * @property authenticationToken The new authentication token, if any.
 * @property recentlyGrantedPermissions The permissions that have been granted by the user.
 * @property recentlyDeniedPermissions The permissions that have been declined by the user when logging in
 */
data class LoginResult
/**
 * Java callers also get a constructor without the authentication token, which then defaults to
 * null.
 */
@JvmOverloads
constructor(
  val accessToken: AccessToken,
  val authenticationToken: AuthenticationToken?=null,
  val recentlyGrantedPermissions: Set<String>,
  val recentlyDeniedPermissions: Set<String>
  )
