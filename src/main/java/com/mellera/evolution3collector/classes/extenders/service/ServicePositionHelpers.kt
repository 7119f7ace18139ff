package com.mellera.evolution3collector.classes.extenders.service

import com.mellera.evolution3collector.classes.Position
import com.mellera.evolution3collector.classes.Product
import com.mellera.evolution3collector.classes.ProductGroup
import com.mellera.evolution3collector.classes.Service

/**
 * Service Position Model Extenders
 */
object ServicePositionHelpers {
    @JvmName("getPositionOf") fun getPosition(service: Service) = service.getPosition()
    @JvmName("getGPSRegistrationPositionOf") fun getGPSRegistrationPosition(service: Service) = service.getGPSRegistrationPosition()

    
    /**
     * Gets the Position object from the product or product group
     */
    fun Service.getPosition(): Position? {
    
        
        //Try to get the product position.
        getProductPosition()?.let {
            return it
        }
        
        // Reached only when no product yields a position, so product groups are the fallback.
        getProductGroupPosition()?.let {
            return it
        }
        
        return null
    }
    
    //This is a helper method for GPS Registering a product from the service.
    fun Service.getGPSRegistrationPosition() : Position?{
        
        // A connectedTo of 0 prefers products and 1 prefers product groups. Any other value falls
        // through to the group-then-product order below.
        if(connectedTo == 0){
            //Try to get the product position.
            getProductPosition()?.let {
                return it
            }
        }
        
        if(connectedTo == 1){
            //Try to get the product group position.
            getProductGroupPosition()?.let {
                return it
            }
        }
        
        //If you couldn't find a position. Try the alternative.
        getProductGroupPosition()?.let {
            return it
        }
        getProductPosition()?.let {
            return it
        }
        
        //You can't do a GPS product registration if you have no position.
        return null
        
    }
    
    fun Service.getProductPosition(): Position? {
        
        
        //Try to get the product position.
        products?.let {
            
            //Get the first product with a position and return it.
            val product: Product = getFirstProductWithStopPosition()
                ?: getFirstProductWithPosition()
                ?: return null
            
            //If the product has a stop position the just return it.
            product.stopPosition?.let {
                //There is a stop position.
                return it
            }
            
            //If the product does not have a stop position. Return it regardless as a last resort.
            return product.productPosition
            
        }
        
        //There is no position, return null.
        return null
        
    }
    
    //Look for both the product group stop position and the product group position. It will prefer to return the stop position over the regular position.
    fun Service.getProductGroupPosition(): Position? {
        
        //Try to get the product group position.
        productGroups?.let {
            
            //Get the first product group with a position and return it.
            val productGroup: ProductGroup = getFirstProductGroupWithStopPosition()
                ?: getFirstProductGroupWithPosition()
                ?: return null
            
            //If the product group has a stop position the just return it.
            productGroup.stopPosition?.let {
                //There is a stop position.
                return it
            }
            
            //If the product group does not have a stop position. Return it regardless as a last resort.
            return productGroup.productGroupPosition
            
        }
        
        //There is no position, return null.
        return null
        
    }
    
    //Get the first product in the list that contains a stop position.
    fun Service.getFirstProductWithStopPosition(): Product? {
        // Returns null when products is null or empty, or when no product has a stop position.
        return products
            ?.firstOrNull { it.stopPosition != null }
    }
    
    fun Service.getFirstProductWithPosition(): Product? {
        return products
            ?.firstOrNull { it.productPosition != null }
    }
    
    fun Service.getFirstProductGroupWithStopPosition(): ProductGroup? {
        return productGroups
            ?.firstOrNull { it.stopPosition != null }
    }
    
    fun Service.getFirstProductGroupWithPosition(): ProductGroup? {
        return productGroups
            ?.firstOrNull { it.productGroupPosition != null }
    }
}
