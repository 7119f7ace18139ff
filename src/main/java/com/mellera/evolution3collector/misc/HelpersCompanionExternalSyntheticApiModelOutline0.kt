package com.mellera.evolution3collector.misc
