package at.billa.shopping.api.response
