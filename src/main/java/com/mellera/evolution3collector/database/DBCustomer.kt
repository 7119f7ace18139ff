package com.mellera.evolution3collector.database

import android.database.sqlite.SQLiteDatabase

import com.mellera.evolution3collector.classes.Customer
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.Service

import kotlinx.serialization.json.Json

import se.mellera.loggerandroid.error

class DBCustomer {
    companion object {
        /**
         * Insert a Customers entry into the database.
         *
         * @param product Product: The product information to be associated with the entry
         * @param service Service: The service information to be associated with the entry
         * @param customer Customer : The customer information to be associated with the entry
         * @param primary Boolean: Passed on when building the insert values of the entry
         * @param db SQLiteDatabase: The SQLite database object in which the entry is to be inserted
         * @param inputJson Json?: Passed on when building the insert values of the entry
         *
         * @return Boolean: Returns if this entry was created successfully
         */
        internal fun insertCustomer(
            product: Product?,
            service: Service?,
            customer: Customer?,
            primary: Boolean,
            db: SQLiteDatabase,
            inputJson : Json? = null
        ) : Boolean{
            // A null customer returns false without writing anything. A null product or service is
            // still passed on as is.
            if(customer == null)
                return false

            // The customer builds its own column values. primary and inputJson only go into those
            // values.
            val rowID = db.insert(
                "customer",
                null,
                customer.getDataBaseInsertValues(
                    product = product,
                    service = service,
                    primary = primary,
                    inputJson = inputJson))

            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so the row ID is
            // stored on the customer only when the insert succeeded.
            if(rowID != -1L) {
                customer.DBID = rowID
            } else {
                error("[DataBaseLogic] Failed to insert customer, ${customer.ID}")
                return false
            }
            return true

        }
    }
}
