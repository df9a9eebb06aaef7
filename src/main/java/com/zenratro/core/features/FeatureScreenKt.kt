package com.zenratro.core.features
