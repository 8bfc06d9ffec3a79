/*
 * Lets a member claim a restaurant discount. On creation, the screen fills the read-only member ID
 * and phone fields from the "localData" preferences, then asks the server for the member's
 * restaurant list and loads it into a spinner behind a placeholder entry. Choosing a spinner entry
 * sets res_id from restaurantArrayList, whose index is the spinner position minus one. The claim
 * button checks that all fields and a restaurant are set before claimOffer sends the bill amount.
 * The loading dialog that claimOffer shows is closed either in showDiscountMessage or in the
 * failure callback.
 */
package com.welleno.foodshahi

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welleno.foodshahi.model.MemberDiscountResponse
import com.welleno.foodshahi.model.MemberRestaurantData
import com.welleno.foodshahi.model.MemberRestaurantResponse
import com.welleno.foodshahi.rest.ApiService
import com.welleno.foodshahi.rest.RetrofitClient
import com.welleno.foodshahi.utils.ConstValues
import com.welleno.foodshahi.utils.PersistData
import com.welleno.foodshahi.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

class ClaimOfferActivity : AppCompatActivity() {

    lateinit var localData: SharedPreferences
    /**
     * Restaurant ID of the current spinner choice. An empty string means no restaurant is chosen,
     * and the claim button then shows the select-restaurant toast.
     */
    var res_id: String = ""
    /**
     * Spinner labels: index 0 is the placeholder and index i+1 is the name of
     * restaurantArrayList[i].
     */
    var dataList: ArrayList<String>? = null
    /**
     * Restaurant records from the last successful list reply. It stays null until then, so
     * selection lookups rely on the adapter being set only after this list is filled.
     */
    var restaurantArrayList: ArrayList<MemberRestaurantData>? = null
    /**
     * Progress dialog built once in onCreate and reused by every claim.
     */
    lateinit var loadingDialog: AlertDialog
    var dialogBuilder: AlertDialog.Builder? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_claim_offer)

        localData = getSharedPreferences("localData", Context.MODE_PRIVATE)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Claim member offer"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        dialogBuilder = AlertDialog.Builder(this)
        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.custom_progress, null)
        dialogBuilder!!.setView(dialogView)
        loadingDialog = dialogBuilder!!.create()
        // The user cannot cancel this dialog, so every path that follows loadingDialog.show() has
        // to dismiss it.
        loadingDialog.setCancelable(false)

        findViewById<Spinner>(R.id.spRestaurants).onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select restaurant..." placeholder
                if(position-1>=0){
                    // Example: spinner position 2 maps to restaurantArrayList[1], the second
                    // restaurant in the reply.
                    res_id = restaurantArrayList!![position-1].restaurantId
                    Log.d("selected_res", "name $res_id")
                }else{
                    res_id = ""
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // A missing preference gives an empty string, and since these fields are disabled, the
        // claim check then always ends in "Please fill all fields".
        findViewById<EditText>(R.id.etMemberId).setText(localData.getString(ConstValues.foodshahi_id, ""))
        findViewById<EditText>(R.id.etMobile).setText(localData.getString(Utils._foodshahi_member_phone, ""))
        findViewById<EditText>(R.id.etMemberId).isEnabled = false
        findViewById<EditText>(R.id.etMobile).isEnabled = false

        // The list request is asynchronous. Until it succeeds the spinner has no adapter, so
        // res_id stays "".
        getRestaurantList()
        findViewById<TextView>(R.id.tvClaim).setOnClickListener {
            // Only checks that the text is non-empty; the bill amount is sent to the server
            // exactly as typed.
            if(findViewById<EditText>(R.id.etMemberId).text.toString().isNotEmpty() && findViewById<EditText>(R.id.etMobile).text.toString().isNotEmpty()
                && findViewById<EditText>(R.id.etBillAmount).text.toString().isNotEmpty()){
                if(res_id != "" && res_id != "Select restaurant..."){
                    claimOffer()
                }else{
                    Toast.makeText(this, "Please select a restaurant", Toast.LENGTH_LONG).show()
                }
            }else{
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun getRestaurantList() {
        val apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        val hashMap = ConstValues.basicParams(this)
        // Adds the stored member category ID and foodshahi ID to the basic request parameters.
        hashMap["foodshahi_member_id"] = PersistData.getStringData(this, ConstValues.member_cat_id)
        hashMap["foodshahi_id"] = PersistData.getStringData(this, ConstValues.foodshahi_id)

        val restaurantCall = apiInterface.getRestaurantNameList(hashMap)
        restaurantCall.enqueue(object: Callback<MemberRestaurantResponse>{
            override fun onResponse(
                call: Call<MemberRestaurantResponse>,
                response: Response<MemberRestaurantResponse>
            ) {
                // The type is compared in lower case. A null body or any other type shows the
                // no-offer toast and leaves the spinner without entries.
                if(response.body()?.type?.lowercase() == "success"){
                    val resData = response.body()!!.data
                    Log.d("restaurant_response", "response: ${resData.firstOrNull()}")

                    // Both lists are rebuilt together on each success so the one-place offset
                    // between labels and records stays aligned.
                    dataList = ArrayList()
                    restaurantArrayList = ArrayList()
                    dataList!!.add("Select restaurant...")
                    restaurantArrayList!!.addAll(response.body()!!.data)
                    for (i in 0..response.body()!!.data.size-1){
                        dataList!!.add(response.body()!!.data[i].name)
                    }

                    val restaurantAdapter = ArrayAdapter(this@ClaimOfferActivity,
                    R.layout.spinner_item, dataList!!)
                    findViewById<Spinner>(R.id.spRestaurants).adapter = restaurantAdapter
                }else{
                    ConstValues.showToast(this@ClaimOfferActivity, "No offer available at this moment")
                }
            }

            // On failure no adapter is set, so res_id stays "" and the claim button only shows
            // the restaurant toast.
            override fun onFailure(call: Call<MemberRestaurantResponse>, t: Throwable) {

            }
        })


    }

    private fun claimOffer(){
        loadingDialog.show()
        val apiInterface = RetrofitClient.getClient(this).create(ApiService::class.java)
        // Sends the member ID field, the stored member category ID, the selected res_id and the
        // bill amount text, in that order.
        val discountCall = apiInterface.getMemberUserDiscount(findViewById<EditText>(R.id.etMemberId).text.toString()
            ,PersistData.getStringData(this, ConstValues.member_cat_id), res_id, findViewById<EditText>(R.id.etBillAmount).text.toString())
        discountCall.enqueue(object: Callback<MemberDiscountResponse>{
            override fun onResponse(
                call: Call<MemberDiscountResponse>,
                response: Response<MemberDiscountResponse>
            ) {
                // An error reply goes the failure's way.
                if (response.body() == null) return onFailure(call, IOException("HTTP " + response.code()))
                // Any non-null body, whatever its type, reaches the result dialog; the server's
                // status string decides what is shown there.
                showDiscountMessage(response.body()!!.type, response.body()!!.message)
            }

            override fun onFailure(call: Call<MemberDiscountResponse>, t: Throwable) {
                loadingDialog.dismiss()
                Toast.makeText(this@ClaimOfferActivity, "Something went wrong!", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Closes the progress dialog, then hands the server's status and message to
     * RestaurantDiscountDialog.
     */
    private fun showDiscountMessage(status: String, message: String){
        loadingDialog.dismiss()
        RestaurantDiscountDialog().showDialog(this, status, message)
    }

    /**
     * The Up button finishes the activity, and the super result is still returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
