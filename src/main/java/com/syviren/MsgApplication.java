/*
 * Boots the Spring Boot application, scanning the com.syviren package for its components.
 */
package com.syviren;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class MsgApplication {
	public static void main(String[] args) {
		SpringApplication.run(MsgApplication.class, args);
	}
}
