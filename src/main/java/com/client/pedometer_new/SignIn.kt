/*
 * Puts Google sign-in in front of MainActivity and remembers success through the login flag in
 * SharedPrefConfig. When the flag is already set, onCreate jumps straight to MainActivity and
 * finishes. Otherwise a button click launches the Google sign-in screen for a result, and a
 * successful account sets the flag before this screen closes. The client is a lateinit property,
 * so UserSignIn must run before SignIn; onCreate builds it before any click can happen.
 */
package com.client.pedometer_new

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton

class SignIn : AppCompatActivity(), View.OnClickListener {

    lateinit var signInButton: SignInButton
    lateinit var googleSignInClient:GoogleSignInClient
    /**
     * Sent with startActivityForResult and compared in onActivityResult to recognize the sign-in
     * reply.
     */
    var RC_SIGN_IN :Int= 1000
    lateinit var checkInternet: CheckInternet
    lateinit var prefConfig: SharedPrefConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        signInButton = findViewById(R.id.sign_in_button)
        checkInternet = CheckInternet()
        prefConfig = SharedPrefConfig(this.applicationContext)
        if (prefConfig.readLoginStatus()) {
            val mainActivityIntent = Intent(this, MainActivity::class.java)
            startActivity(mainActivityIntent)
            finish()

        }
        signInButton.setOnClickListener(this)
        UserSignIn()
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.sign_in_button) {
            SignIn()

        }
    }

    fun UserSignIn(){
        // Default sign-in options, plus a request for the account's email address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this,gso)
    }
    fun SignIn(){
        var signInIntent= googleSignInClient.getSignInIntent()
        startActivityForResult(signInIntent,RC_SIGN_IN)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==RC_SIGN_IN){
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Because && short-circuits, task.result is read only after isSuccessful is true. A
            // cancelled or failed sign-in takes the else branch and leaves the user here to try
            // again.
            if (task.isSuccessful && task.result != null) {
                var mainIntent: Intent = Intent(applicationContext,MainActivity::class.java)
                startActivity(mainIntent)
                Toast.makeText(this,"Login success",Toast.LENGTH_SHORT).show()
                // Saving the flag lets the next onCreate skip this screen.
                prefConfig.writeLoginStatus(true)
                finish()
            } else {
                Toast.makeText(this,"Login failed",Toast.LENGTH_SHORT).show()
            }
        }
    }
}
