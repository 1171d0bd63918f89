package bridge

import android.content.Intent
import android.provider.ContactsContract
import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.content.JavaScriptWebBridge
import request.RenviTro

/** people/add: opens the contacts app to add the person the page describes. */
class PeopleAddRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    override fun execute() {
        val intent = Intent(ContactsContract.Intents.Insert.ACTION).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.NAME, param("name"))
            putExtra(ContactsContract.Intents.Insert.EMAIL, param("email"))
            putExtra(ContactsContract.Intents.Insert.PHONE, param("phone"))
            putExtra(ContactsContract.Intents.Insert.COMPANY, param("organization"))
            putExtra(ContactsContract.Intents.Insert.JOB_TITLE, param("jobTitle"))
        }
        hostActivity.startActivity(intent)
        sendResult(null)
    }
}
