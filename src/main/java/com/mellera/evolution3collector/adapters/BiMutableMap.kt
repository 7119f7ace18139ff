package com.mellera.evolution3collector.adapters

/**
 * Represents a BiMutableMap, a bi-directional version of MutableMap.
 * 
 * This class provides a two-way mapping between keys and values,
 * allowing for efficient lookup in both directions.
 */
class BiMutableMap() {
    private var first: MutableMap<Long, Int> = mutableMapOf()
    private var second: MutableMap<Int,Long> = mutableMapOf()

    /**
     * Get the corresponding value for the specified key.
     * 
     * @param key The key to look up.
     * @return The corresponding value, or null if the key is not found.
     */
    fun getValue(key:Long): Int? {
        return first[key]
    }

    /**
     * Get the corresponding key for the specified value.
     * 
     * @param value The value to look up.
     * @return The corresponding key, or null if the value is not found.
     */
    fun getKey(value:Int): Long? {
        return second[value]
    }

    /**
     * Add a key-value pair to the bi-directional map.
     * Existing values greater than or equal to the new value are shifted up by one.
     * 
     * @param key The key to add.
     * @param value The value to add.
     */
    fun put(key: Long, value: Int) {
        // A key that is already present is taken out first, so it ends up only at the new value.
        remove(key)
        // With no entries there is nothing to shift, so the pair is stored as given.
        if (first.isEmpty()) {
            first[key] = value
            second[value] = key
        }
        else {
            var put: Boolean = false
            // Snapshot the entries first, because both maps are cleared and rebuilt with the
            // shifted values.
            val ft:List<Pair<Long, Int>> = first.toList()
            first.clear()
            second.clear()
            for(pair in ft) {
                if (pair.second < value) {
                    first[pair.first] = pair.second
                    second[pair.second] = pair.first
                } else if (pair.second == value) {
                    first[key] = value
                    second[value] = key
                    put = true
                    first[pair.first] = pair.second+1
                    second[pair.second+1] = pair.first
                } else {
                    first[pair.first] = pair.second+1
                    second[pair.second+1] = pair.first
                }
            }
            // No existing entry had this value, so nothing was shifted into its place and the pair
            // is added as given. Gaps below it are left as they are.
            if(!put){
                first[key] = value
                second[value] = key
            }
        }
    }

    /**
     * Clear all mappings.
     */
    fun clear(){
        first.clear()
        second.clear()
    }

    /**
     * Remove the mapping for the specified key.
     * Values greater than the removed one are shifted down by one.
     * 
     * @param key The key to remove.
     */
    fun remove(key:Long){
        // An unknown key leaves both maps unchanged.
        val value: Int? = first[key]
        if(value != null){
            first.remove(key)
            second.remove(value)
            if(!first.isEmpty()){
                val ft:List<Pair<Long, Int>> = first.toList()
                first.clear()
                second.clear()
                for(pair in ft) {
                    var place: Int = pair.second
                    // Entries above the removed value close the gap. For example, {a=0, b=1, c=2}
                    // after remove(b) gives {a=0, c=1}.
                    if (place < value) {
                        first[pair.first] = pair.second
                        second[pair.second] = pair.first
                    } else {
                        first[pair.first] = pair.second - 1
                        second[pair.second-1] = pair.first
                    }
                }
            }
        }

    }

    /**
     * Add all mappings from another BiMutableMap to this one.
     * 
     * @param other The BiMutableMap to add mappings from.
     */
    fun addAll(other:BiMutableMap){
        // Entries are copied unshifted, and a key or value already present here is overwritten.
        // The !! holds because each lookup uses a key taken from the same map.
        for (key:Long in other.first.keys){
            this.first[key] = other.first[key]!!
        }
        for (value: Int in other.second.keys){
            this.second[value] = other.second[value]!!
        }

    }
}
