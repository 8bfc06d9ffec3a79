/*
 * Shows the membership card of a FoodShahi member, read from the private "localData"
 * SharedPreferences. onCreate sets up the toolbar, then fills each TextView from one stored key,
 * using an empty string when the key is absent. A tap on the claim-offer text opens
 * ClaimOfferActivity. Values are read only once in onCreate, so changes made while the screen is
 * open appear only after it is created again.
 */
package com.welleno.foodshahi

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welleno.foodshahi.utils.ConstValues

class FoodShahiMemberActivity : AppCompatActivity() {
    lateinit var localData: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_shahi_member)


        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = "FoodShahi Membership"


        // Must be the same file name and mode as the one these keys are written to; any other name
        // gives a card with every field blank.
        localData = getSharedPreferences("localData", Context.MODE_PRIVATE)

        // Each read is getString with "" as the default, so a missing key leaves the field blank
        // instead of passing null. A key stored as a non-string type would make getString throw
        // ClassCastException.
        findViewById<TextView>(R.id.tvMemberID).setText(
            localData.getString(
                ConstValues.foodshahi_id,
                ""
            )
        )
        findViewById<TextView>(R.id.tvName).setText(
            localData.getString(
                ConstValues.foodshahi_member_name,
                ""
            )
        )
        findViewById<TextView>(R.id.tvCatName).setText(
            localData.getString(
                ConstValues.member_cat_name,
                ""
            )
        )
        findViewById<TextView>(R.id.tvMobile).setText(
            localData.getString(
                ConstValues.foodshahi_member_phone,
                ""
            )
        )
        findViewById<TextView>(R.id.tvAddress).setText(
            localData.getString(
                ConstValues.foodshahi_member_address,
                ""
            )
        )
        // Percentages are shown exactly as stored, with no percent sign or number formatting added
        // here.
        findViewById<TextView>(R.id.tvOnline).setText(
            localData.getString(
                ConstValues.foodshahi_member_online_parcentage, ""
            )
        )
        findViewById<TextView>(R.id.tvRestaurants).setText(
            localData.getString(
                ConstValues.foodshahi_member_res_percentage,
                ""
            )
        )
        // The restaurant list is one stored string shown as-is, so any line breaks or separators
        // come from the stored value.
        findViewById<TextView>(R.id.tvResList).setText(
            localData.getString(
                ConstValues.foodshahi_member_restaurants,
                ""
            )
        )
        findViewById<TextView>(R.id.tvValidity).setText(
            localData.getString(
                ConstValues.foodshahi_member_validity,
                ""
            )
        )

        // Opening ClaimOfferActivity keeps this screen on the back stack, so Back returns to the
        // card.
        findViewById<TextView>(R.id.tvClaimOffer).setOnClickListener {
            startActivity(Intent(this@FoodShahiMemberActivity, ClaimOfferActivity::class.java))

        }

    }

    /**
     * Up closes this screen, and every other item is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item!!.itemId == android.R.id.home) {

            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
